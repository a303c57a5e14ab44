// Stand-in for the Daum Ad@m SDK's error type: there is no ad service here.
package net.daum.adam.publisher.impl;

public enum AdError {
    NO_AD_SERVER
}
