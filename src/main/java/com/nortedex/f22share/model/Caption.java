package com.nortedex.f22share.model;

/**
 * The subject and body sent with a shared image.
 */
public class Caption {

    private String subject;
    private String body;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
