// Stand-in for the login SDK's token listener; the registry only stores it.
package com.cmic.gen.sdk.auth;

public interface GenTokenListener {
}
