/*
 * Callback receiving fetched XML text and the type given to getXML.
 */
package quabevia.crizio.prontuariogratis;

public interface WebActivity {

	public void fromweb(String xml,int type);
}
