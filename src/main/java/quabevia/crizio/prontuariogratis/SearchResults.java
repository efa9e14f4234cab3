/*
 * Holds three strings for one entry: review, sesso and eta. Each starts as an empty string and is
 * changed only through its setter.
 */
package quabevia.crizio.prontuariogratis;

class SearchResults {

	private String review = "";
	private String sesso = "";
	private String eta = "";

	public void setReview(String review) {
		this.review = review;
	}

	public String getReview() {
		return review;
	}
	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public String getSesso() {
		return sesso;
	}
	public void setEta(String eta) {
		this.eta = eta;
	}

	public String getEta() {
		return eta;
	}
}
