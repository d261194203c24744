/* Stand-in for xUtils 2 (not served by any registry): the headers and the file parts of a
 * multipart/form-data request sent by HttpUtils.send, each kept in the order added. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** A file part named name; a second file under the same name replaces the first. */
    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /** Read by HttpUtils.send: {name, value} pairs. */
    public List<String[]> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    /** Read by HttpUtils.send. */
    public Map<String, File> getFileParams() {
        return Collections.unmodifiableMap(fileParams);
    }
}
