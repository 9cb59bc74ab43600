/*
 * Wraps one Conference under a response field; getConference reads this wrapper and hands on only
 * the Conference inside it.
 */
package com.jalbetix.sberbankconference.pojo;

public class PackConference {

    private Conference response;

    public Conference getResponse() {
        return response;
    }

    public void setResponse(Conference response) {
        this.response = response;
    }
}
