/*
 * Gives a listener one no-argument notice, invalidAccessToken, with no data passed.
 */
package com.ralsadex.confignet.callback;

public interface ITokenListener {

    void invalidAccessToken();
}
