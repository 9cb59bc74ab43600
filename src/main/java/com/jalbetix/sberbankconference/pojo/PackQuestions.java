/*
 * Wraps the questions as a LinkedHashMap of Question by integer key under response; getQuestions
 * hands this whole wrapper to its receiver.
 */
package com.jalbetix.sberbankconference.pojo;

import java.util.LinkedHashMap;

public class PackQuestions {

    private LinkedHashMap<Integer, Question> response;


    public LinkedHashMap<Integer, Question> getResponse() {
        return response;
    }

    public void setResponse(LinkedHashMap<Integer, Question> response) {
        this.response = response;
    }
}
