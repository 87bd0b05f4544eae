/*
 * Sends one HTTP request with an optional XML body and returns the response body as text. It
 * throws on bad arguments or a status outside 200 to 299. Each call creates its own HttpClient
 * with five-minute timeouts and picks the method class from the verb. The body is attached only to
 * methods that can carry one, and the connection is released in finally.
 */
package com.rennoria.zingpaymentlib.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.util.URIUtil;

public class RestHelper {
    /**
     * 300000 ms is five minutes. It is used both as the socket read timeout and as the wait for a
     * connection from the manager.
     */
    private static final int TIMEOUT_MILLIS = 300000;

    public static String sendRequest(String httpMethodString, String wsUrl,
                                     String requestXml) throws Exception {
        String result = null;
        // check the input parameters
        if (httpMethodString == null) {
            throw new IllegalArgumentException("httpMethodString is null");
        }

        if (httpMethodString.length() == 0) {
            throw new IllegalArgumentException("httpMethodString is empty");
        }

        if (wsUrl == null) {
            throw new IllegalArgumentException("wsUrl is null");
        }

        if (wsUrl.length() == 0) {
            throw new IllegalArgumentException("wsUrl is empty");
        }

        // Percent-encodes the URL text using UTF-8, so a space becomes %20.
        wsUrl = URIUtil.encodeQuery(wsUrl, "UTF-8");

        // the HTTP client
        HttpClientParams clientParams = new HttpClientParams();
        clientParams.setSoTimeout(TIMEOUT_MILLIS);
        clientParams.setConnectionManagerTimeout(TIMEOUT_MILLIS);
        HttpClient httpClient = new HttpClient(clientParams);

        // create the HTTP method
        HttpMethod method;

        // The verb is matched ignoring case, so "post" works; any other verb throws before the
        // network is touched.
        if (httpMethodString.equalsIgnoreCase("GET")) {
            method = new GetMethod(wsUrl);
        } else if (httpMethodString.equalsIgnoreCase("POST")) {
            method = new PostMethod(wsUrl);
        } else if (httpMethodString.equalsIgnoreCase("PUT")) {
            method = new PutMethod(wsUrl);
        } else if (httpMethodString.equalsIgnoreCase("DELETE")) {
            method = new DeleteMethod(wsUrl);
        } else {
            throw new IllegalArgumentException(
                    "only GET, POST, PUT and DELETE HTTP methods are supported: "
                            + httpMethodString);
        }

        // if there is a request body then set that value in the HTTP method
        if (requestXml != null && requestXml.length() > 0) {
            // only set the entity if the HTTP method supports it otherwise throw
            // an exception
            if (method instanceof EntityEnclosingMethod) {
                // The same application/xml value goes into the header and into the entity. Passing
                // null as the charset leaves the encoding choice to the library.
                String contentType = "application/xml";
                method.setRequestHeader("Content-type", contentType);
                StringRequestEntity requestEntity = new StringRequestEntity(
                        requestXml, contentType, null);
                EntityEnclosingMethod eem = ((EntityEnclosingMethod) method);
                eem.setRequestEntity(requestEntity);

            } else {
                // GET and DELETE are not entity-enclosing, so passing them a non-empty body throws
                // here instead of silently dropping it.
                throw new IllegalArgumentException(
                        method.getName()
                                + " does not support an entity but a requestXml was passed");
            }
        }

        try {
            // set the HTTP headers
            method.setRequestHeader("Accept", "application/xml");

            // make sure automatic redirection is disabled
            method.setFollowRedirects(false);

            // execute the request and capture the status code
            int statusCode = httpClient.executeMethod(method);

            // get the response body stream
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    method.getResponseBodyAsStream()));
            // Lines are read with the platform default charset and each gets a "\n" appended, so
            // CRLF endings become LF and a non-empty result always ends with a newline.
            StringBuilder buf = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buf.append(line).append("\n");
            }

            result = buf.toString();

            // rule of thumb is that anything other than status code from 200
            // through 299 indicates an error

            boolean isSuccessful = statusCode >= 200 && statusCode <= 299;

            // A status such as 500, or a 302 since redirects are not followed, throws
            // HttpException with the body as its message, so the caller gets no return value.
            if (!isSuccessful) {
                // throw a HTTP exception that has the response body that might
                // have error details in it
                throw new HttpException(result);
            }
        } finally {
            // release the underlying connection back to the pool
            if (method != null) {
                // Runs even when executeMethod or reading throws, so the connection is released on
                // every path after the method object exists.
                method.releaseConnection();
            }
        }

        return result;
    }

    /**
     * Prints the 32-character lowercase hex MD5 of "test", the same digest form that PaymentByCard
     * puts in its signatures.
     */
    public static void main(String[] args) throws Exception {
        String text = "test";
        System.out.println(DigestUtils.md5Hex(text));
    }
}
