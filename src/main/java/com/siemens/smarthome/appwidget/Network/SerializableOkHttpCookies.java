/*
 * Wraps an OkHttp Cookie so Java serialization can store it. writeObject streams the cookie's
 * fields one by one, readObject rebuilds a cookie from them into clientCookies, and getCookies
 * returns clientCookies whenever it is set.
 */
package com.siemens.smarthome.appwidget.Network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 *  序列化cookies
 */
public class SerializableOkHttpCookies implements Serializable {
    /**
     * Transient because the cookie is written field by field. After deserialization this field
     * stays null, and the rebuilt copy lives in clientCookies.
     */
    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies){
        this.cookies = cookies;
    }

    public Cookie getCookies(){
        Cookie bestCookies = cookies;
        if(this.clientCookies != null){
            bestCookies = this.clientCookies;
        }
        return bestCookies;
    }

    /**
     * The field order here must match the reads in readObject exactly, since nothing in the stream
     * labels the values.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent 标志只读取，不参与重建
        in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // A host-only cookie keeps its exact host; otherwise domain() lets the cookie match
        // subdomains too.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        this.clientCookies = builder.build();
    }

}
