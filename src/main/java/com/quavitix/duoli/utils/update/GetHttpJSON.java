package com.quavitix.duoli.utils.update;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a URL as text. When the system property duoli.server names a server, the request goes
 * there, keeping the path and query.
 */
public class GetHttpJSON {
    public static String gethttpresult(String http_url){
        try {
            URL url=new URL(http_url);
            String server = System.getProperty("duoli.server");
            if (server != null && !server.isEmpty()) url = new URL(server + url.getFile());
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            InputStream is=conn.getInputStream();
            BufferedReader reader=new BufferedReader(new InputStreamReader(is));
            System.out.println(conn.getResponseCode());
            String line;
            StringBuffer sb=new StringBuffer();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }
}
