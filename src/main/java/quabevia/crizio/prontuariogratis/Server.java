/*
 * Fetches XML from a remote service over HTTP GET and reads values out of it, and also holds
 * static state that other screens share. getXML checks connectivity and then runs MyAsyncTask2 on
 * a request URL built by one of the String* methods. callgetXML performs a blocking GET and
 * returns the body text, or null. XMLfromString turns that text into a DOM Document, and getValue,
 * getElementValue and numResults read element text and the root's count attribute from it. Static
 * fields such as id, toshare and Mcaddress carry values between screens.
 */
package quabevia.crizio.prontuariogratis;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Server {
	/**
	 * Concatenated unencoded into StringPreferenze's id parameter, so while it is null the URL
	 * carries the text "null".
	 */
	public static String Mcaddress = null;
	public static String id = null;
	public static String toshare = null;
	public static String xml = null;
	public static String xmllista = null;
	public static int selectedtab = 0;
	/**
	 * Splash sets this to -1 and add's onCreate sets it to 1 before calling super.
	 */
	public static int activeactivity = 0;
	public static ProgressDialog pd = null;
	public static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	public static Document XMLfromString(String xml) {

		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Coalescing merges CDATA sections into the adjacent text, so getElementValue's first
		// child holds the whole text of an element.
		dbf.setCoalescing(true);
		// Non risolvere entità esterne nel documento ricevuto dal server
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			System.out.println("XML parse error: " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("Wrong XML file structure: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("I/O exeption: " + e.getMessage());
		}

		// Null whenever parsing fails, after the message is printed, so callers must check it
		// before use.
		return doc;
	}

	/**
	 * Reads only the first child. For <a>x</a> it returns "x". When the first child is an element
	 * it returns null, because DOM elements have no node value. A null node or a node with no
	 * children gives "".
	 */
	public static String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				kid = elem.getFirstChild();
				if (kid != null) {
					return kid.getNodeValue();
				}
			}
		}
		return "";
	}

	/**
	 * Returns -1 when the root has no count attribute or its value is not an integer, because both
	 * failures are caught. For count="12" it returns 12. doc must be non-null, since the root is
	 * read before the try.
	 */
	public static int numResults(Document doc) {

		Node results = doc.getDocumentElement();
		int res = -1;

		try {
			res = Integer.valueOf(results.getAttributes().getNamedItem("count")
					.getNodeValue());

		} catch (Exception e) {

		}

		return res;
	}

	public static String getValue(Element item, String str) {
		// getElementsByTagName searches all descendants, not only direct children. A missing tag
		// gives a null item(0), which becomes "".
		NodeList n = item.getElementsByTagName(str);
		return Server.getElementValue(n.item(0));
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public static void getXML(Context context, String valore, WebActivity act,
			int tipo) {
		MyAsyncTask2 task = new MyAsyncTask2(act, tipo);
		// When offline, nothing is started, so act.fromweb is never called.
		if (Server.isOnline(context)) {
			// From Honeycomb on, execute() runs tasks one at a time; the thread pool lets several
			// requests run at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, valore);
			else
				task.execute(valore);
		}
	}

	public static String callgetXML(String valore) {
		String xml = null;
		String url = null;
		// The literal text "null" is treated like a missing URL, which covers values built by
		// concatenating a null.
		if (valore == null || valore.equals("null")) {

			url = null;
		}

		else
			url = valore;

		if (url != null) {

			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				xml = EntityUtils.toString(httpEntity);
			}

			catch (UnsupportedEncodingException | MalformedURLException fg) {
			} catch (IOException fg) {
			} catch (Exception fg) {
			}
		} else
			xml = null;

		// Null when there is no URL or when the request throws for any reason.
		return xml;
	}

	public static String StringgetXMLid(int d) {
		return "http://www.farmaci.example/getxml.php?pwd=YOUR_READ_PWD&d=" + d;
	}

	public static String Stringricerca(String info) {
		return "http://www.farmaci.example/getxml.php?pwd=YOUR_READ_PWD&valore=" + info;
	}

	public static String Stringmotivazione(String id, String motivazione) {
		String testo = motivazione;
		try {
			// Encoded as UTF-8 so spaces and symbols survive in the query. If encoding throws, the
			// raw text is used. id is not encoded.
			testo = URLEncoder.encode(motivazione, "UTF-8");
		} catch (Exception e) {
		}
		return "http://www.farmaci.example/add.php?pwd=YOUR_WRITE_PWD&id=" + id
				+ "&motivazione=" + testo;
	}

	public static String Stringmostsearch() {
		return "http://www.farmaci.example/getxml.php?pwd=YOUR_READ_PWD&cercati=4";
	}

	public static String Stringmostreviewed() {
		return "http://www.farmaci.example/getxml.php?pwd=YOUR_READ_PWD&mostr=1";
	}

	public static String StringRecensioni(String id) {
		return "http://www.farmaci.example/getxml.php?pwd=YOUR_READ_PWD&r=" + id;
	}

	public static String StringPreferenze(String val) {
		return "http://www.farmaci.example/addpref.php?pwd=YOUR_WRITE_PWD&id="
				+ Mcaddress + "&motivazione=" + val.replace(" ", "_");
	}

	public static String StringStringMain() {
		return "http://www.farmaci.example/gestString.php";
	}

	public static void segnalaproblemagenerico(Context context) {
		Toast.makeText(context, "Problema di lettura dati",

		Toast.LENGTH_SHORT).show();
	}
}
