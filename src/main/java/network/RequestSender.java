package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import exceptions.ApiException2;

/** Sends one request to the app's web API (the settings' push toggle) on the calling thread and returns the answer's body. */
public class RequestSender {

    public String send(HttpRequestBase request) throws UnsupportedEncodingException, ApiException2, IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Header header : request.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                in.close();
            }
            String text = body.toString("UTF-8");
            if (status < 200 || status >= 300) throw new ApiException2(status, "HTTP " + status + ": " + text);
            return text;
        } finally {
            connection.disconnect();
        }
    }
}
