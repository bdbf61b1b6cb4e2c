// Stand-in for the comment service SDK: a comment accepted.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
