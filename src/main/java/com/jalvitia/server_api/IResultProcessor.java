/*
 * Declares a single hook that takes a RequestResult and returns a RequestResult to use in its
 * place.
 */
package com.jalvitia.server_api;

interface IResultProcessor {
    RequestResult processRequestResult(RequestResult result);
}
