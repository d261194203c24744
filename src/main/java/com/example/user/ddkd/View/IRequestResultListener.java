package com.example.user.ddkd.View;

/**
 * Result of a model request: a single result, a list result (both as JSON text), a refusal with
 * the server's message, a network error, or the account having logged in elsewhere.
 */
public interface IRequestResultListener extends IYDDL {
    void getSUCCESS(String result);

    void getListSUCCESS(String result);

    void getFAIL(String errorMsg);

    void getERROR();
}
