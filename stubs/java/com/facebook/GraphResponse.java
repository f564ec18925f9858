/*
 * Stand-in for the Facebook SDK's Graph API response, which holds no data here.
 */
package com.facebook;

public class GraphResponse {
}
