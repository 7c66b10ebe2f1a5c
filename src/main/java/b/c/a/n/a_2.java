/*
 * Sends form fields as a UTF-8 POST on a background thread and passes the parsed JSON reply to a
 * handler on the main thread. The setters g, e, c and h are to be called before execute. Any
 * exception, including unset params or url, is logged through n.b and yields null.
 */
package b.c.a.n;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import com.elvetra.libs.common.n;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * POSTs form fields to a URL and hands the handler the reply as a JSONObject, or null when the
 * request or the parse fails.
 */
public class a_2 extends AsyncTask<Void, Void, JSONObject>
{
	private Handler handler;
	private List<NameValuePair> params;
	private int timeout;
	private String url;

	public void g(Handler handler)
	{
		this.handler = handler;
	}

	public void e(List<NameValuePair> params)
	{
		this.params = params;
	}

	/** The connect and read timeout, in seconds. */
	public void c(int timeout)
	{
		this.timeout = timeout;
	}

	public void h(String url)
	{
		this.url = url;
	}

	@Override
	protected JSONObject doInBackground(Void... v)
	{
		try
		{
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params)
			{
				String value = p.getValue() == null ? "" : p.getValue();
				// Pairs are joined with & and both sides are URL-encoded, so name "a b" and value
				// "x&y" give "a+b=x%26y"; a null value is sent empty.
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Seconds become milliseconds, so c(10) gives 10000; 0 means no limit.
			connection.setConnectTimeout(timeout * 1000);
			connection.setReadTimeout(timeout * 1000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			try (InputStream in = connection.getInputStream())
			{
				// The \A delimiter makes next() return the whole stream as one token; an empty
				// body throws and ends as null.
				return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
		}
		catch (Exception e)
		{
			n.b("a_2", e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject json)
	{
		handler.sendMessage(handler.obtainMessage(0, json));
	}
}
