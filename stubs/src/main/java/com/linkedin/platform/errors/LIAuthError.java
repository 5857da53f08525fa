// Stand-in for com.linkedin.platform.errors.LIAuthError of the LinkedIn Mobile SDK (the stand-in
// never reports it; the app only prints it).
package com.linkedin.platform.errors;

public class LIAuthError {
}
