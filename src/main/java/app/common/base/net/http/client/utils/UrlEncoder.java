/*
 * Joins name-value pairs into one query string, encoding each name and value with the given
 * charset.
 */
package app.common.base.net.http.client.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.common.base.net.http.message.ParamPair;

/**
 * Formats parameters as an application/x-www-form-urlencoded query.
 */
public class UrlEncoder {

    public static String encode(List<ParamPair> pairs, String charset) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (ParamPair pair : pairs) {
            // The separator goes only between pairs, so an empty list gives an empty string.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(pair.getName(), charset));
            // A null value writes the bare name, as flag rather than flag=.
            if (pair.getValue() != null) {
                query.append('=').append(URLEncoder.encode(pair.getValue(), charset));
            }
        }
        return query.toString();
    }
}
