/*
 * Describes one HTTP request: URL, method, headers, form params, optional file parts and assorted
 * settings. The nested Builder collects the values and build() copies them into the entity; only
 * tag and URL keep setters. When file parts are given, the Builder writes a full
 * multipart/form-data body into its byte stream as soon as fileParams() runs. The entity shares
 * that stream and returns a copy of it from getBody().
 */
package com.baidu.naviapi.okhttp;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class RequestEntity {

    /**
     * Builder-made entities start with Builder.DEFAULT_TAG, a different value, not this one.
     */
    public static final String DEFAULT_TAG = "default";

    private String mUrl;
    private String mTag;
    private String mCharset;
    private HttpMethod mMethod;
    private boolean mShouldCache;
    private boolean mNeedEncode;

    private int mTimeout;
    private int mRetries;

    /**
     * Raw map of form fields. OkHttpManager casts its keys and values to String, and multipart
     * encoding also needs it to be a HashMap.
     */
    private Map mParams;
    public ConcurrentHashMap<String, FileWrapper> mFileParams;

    private Map<String, String> mHeaders;
    private String mContentType;
    private int mBitmapWidth;
    private int mBitmapHeight;

    /**
     * The Builder's own stream, shared, not copied; null for entities made with the no-arg
     * constructor.
     */
    private ByteArrayOutputStream mBody;

    private RequestEntity(Builder builder) {
        mUrl = builder.mUrl;
        mTag = builder.mTag;
        mCharset = builder.mCharset;
        mMethod = builder.mMethod;
        mShouldCache = builder.mShouldCache;
        mNeedEncode = builder.mNeedEncode;

        mTimeout = builder.mTimeout;
        mRetries = builder.mRetries;

        mParams = builder.mParams;
        mFileParams = builder.mFileParams;
        mContentType = builder.mContentType;
        mHeaders = builder.mHeaders;
        mBitmapWidth = builder.mBitmapWidth;
        mBitmapHeight = builder.mBitmapHeight;
        mBody = builder.out;
    }

    public byte[] getBody() {
        // toByteArray returns a fresh copy on each call. With the no-arg constructor mBody is null
        // and this throws.
        return mBody.toByteArray();
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    /**
     * Leaves every field at its Java default, including a null method, which
     * OkHttpManager.buildRequest cannot switch on.
     */
    public RequestEntity() {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getTag() {
        return mTag;
    }

    public enum HttpMethod {
        GET, POST, DELETE
    }

    public String getCharset() {
        return mCharset;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public boolean useCache() {
        return mShouldCache;
    }


    public boolean isNeedEncode() {
        return mNeedEncode;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public int getRetries() {
        return mRetries;
    }

    public Map getParams() {
        return mParams;
    }

    public Map getFileParams() {
        return mFileParams;
    }


    public String getContentType() {
        return mContentType;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    /**
     * Wraps one file part. Its stream is read to the end and closed when fileParams() is called,
     * so it serves one body only.
     */
    public static class FileWrapper {
        public InputStream inputStream;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream inputStream, String fileName, String contentType) {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName() {
            // A null name becomes an empty filename="" in the part header.
            return fileName != null ? fileName : "";
        }
    }

    public static class Builder {
        public static final String DEFAULT_TAG = "MultipartRequestEntity";
        /**
         * 64 characters; setBoundary draws 30 of them at random.
         */
        private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        private String mUrl;
        private String mTag;
        private String mCharset;
        private HttpMethod mMethod;
        private boolean mShouldCache;
        private boolean mNeedEncode;

        private int mTimeout;
        private int mRetries;

        private Map mParams;
        private ConcurrentHashMap<String, FileWrapper> mFileParams;

        private String mContentType;

        private Map<String, String> mHeaders;

        private int mBitmapWidth;
        private int mBitmapHeight;

        /**
         * Stays null until fileParams() calls setBoundary().
         */
        private String boundary = null;
        /**
         * Receives the multipart body while fileParams() runs; build() hands this same stream to
         * the entity.
         */
        private ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Defaults: GET, UTF-8, no cache, no encoding, timeout and retries -1, bitmap size 0, and
         * the Builder's own tag.
         */
        public Builder(String url) {
            mUrl = url;
            mTag = DEFAULT_TAG;
            mCharset = "UTF-8";
            mMethod = HttpMethod.GET;
            mShouldCache = false;
            mNeedEncode = false;
            mTimeout = -1;
            mRetries = -1;
            mBitmapHeight = 0;
            mBitmapWidth = 0;
        }

        /**
         * Builds a fresh 30-character boundary on each call, overwriting the previous one.
         */
        private void setBoundary() {
            StringBuffer buf = new StringBuffer();
            Random rand = new Random();
            for (int i = 0; i < 30; i++) {
                buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
            }
            boundary = buf.toString();
        }

        /**
         * Writes the opening delimiter, then each text param as a part, then each file part.
         * Example with boundary B, param a=1 and one file f: --B, part a with body 1, --B, f's
         * headers and bytes, then --B--, with CRLF line breaks. Nothing is written when there are
         * no file parts, so text params then appear in no body.
         */
        private void addMultiPart(ConcurrentHashMap<String, FileWrapper> fileParams) {
            if (fileParams == null || fileParams.size() <= 0) {
                return;
            }

            // Set here; a later contentType() call on the builder replaces it.
            contentType("multipart/form-data;boundary=" + boundary);
            try {
                out.write(("--" + boundary + "\r\n").getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 文本参数为可选项
            if (mParams != null) {
                // Text params must already be set through params() and must be a HashMap. Any
                // other Map type throws ClassCastException, which the IOException handlers below
                // do not catch.
                HashMap hashMap = (HashMap) mParams;
                Iterator iterator = hashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry next = (Map.Entry) iterator.next();
                    try {
                        out.write(("Content-Disposition: form-data; name=\"" + (String) next.getKey() + "\"\r\n\r\n").getBytes());
                        out.write(((String) next.getValue()).getBytes());
                        out.write(("\r\n--" + boundary + "\r\n").getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            int index = 0;
            // index counts every entry, null wrappers included, though those write nothing. isLast
            // is true only for the final entry in iteration order; with 3 files, end is 2.
            int end = fileParams.entrySet().size() - 1;
            for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
                FileWrapper fileWrapper = entry.getValue();
                boolean isLast = (index == end);
                if (fileWrapper != null) {
                    addPart(entry.getKey(), fileWrapper.getFileName(), fileWrapper.inputStream, fileWrapper.contentType, isLast);
                }
                index++;
            }
        }

        /**
         * The stream is copied in 4 KB chunks between the part headers and the trailing delimiter.
         */
        private void addPart(String key, String fileName, InputStream fin, String type, boolean isLast) {
            String contentTypeLine;
            // TextUtils.isEmpty treats null and "" alike, and both fall back to
            // application/octet-stream.
            if (!TextUtils.isEmpty(type)) {
                contentTypeLine = "Content-Type: " + type + "\r\n";
            } else {
                contentTypeLine = "Content-Type: application/octet-stream\r\n";
            }
            try {
                out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n").getBytes());
                out.write(contentTypeLine.getBytes());
                out.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes());

                byte[] tmp = new byte[4096];
                int len = 0;
                while ((len = fin.read(tmp)) != -1) {
                    out.write(tmp, 0, len);
                }

                // A non-final part ends with a plain delimiter that opens the next part; the final
                // one adds the trailing -- that closes the body.
                if (!isLast) {
                    out.write(("\r\n--" + boundary + "\r\n").getBytes());
                } else {
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes());
                }
                out.flush();
            } catch (IOException e) {
                // An IOException is only printed and leaves a partial part in the stream; the
                // finally block still closes the input.
                e.printStackTrace();
            } finally {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public Builder tag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder charSet(String charset) {
            mCharset = charset;
            return this;
        }

        public Builder method(HttpMethod method) {
            mMethod = method;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            mShouldCache = shouldCache;
            return this;
        }

        public Builder encode(boolean needEncode) {
            mNeedEncode = needEncode;
            return this;
        }

        public Builder timeout(int timeout) {
            mTimeout = timeout;
            return this;
        }

        public Builder retries(int retries) {
            mRetries = retries;
            return this;
        }

        public Builder params(Map params) {
            mParams = params;
            return this;
        }

        /**
         * Regenerates the boundary even for null or empty input. The caller's map is copied and
         * the body is written at once, so params() must come first for text fields to be included.
         */
        public Builder fileParams(ConcurrentHashMap<String, FileWrapper> params) {
            setBoundary();
            if (params != null && params.size() > 0) {
                mFileParams = new ConcurrentHashMap<>();
                mFileParams.putAll(params);
                addMultiPart(mFileParams);
            }
            return this;
        }

        public Builder contentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        /**
         * Copies the given map, so later changes to it have no effect; a null argument throws from
         * putAll.
         */
        public Builder headers(Map<String, String> headers) {
            mHeaders = new HashMap<>();
            mHeaders.putAll(headers);
            return this;
        }

        public Builder bitmapHeight(int height) {
            mBitmapHeight = height;
            return this;
        }

        public Builder bitmapWidth(int width) {
            mBitmapWidth = width;
            return this;
        }

        /**
         * The entity shares this builder's stream, params map and file map rather than copying
         * them.
         */
        public RequestEntity build() {
            return new RequestEntity(this);
        }
    }
}
