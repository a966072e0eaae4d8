/*
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook:facebook-core): the stand-in graph
 * request hands one to its callback, with no members of its own.
 */
package com.facebook;

public class GraphResponse {
}
