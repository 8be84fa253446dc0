/* Stand-in for the publishing SDK's model, which can't be had here: only what the adapter uses. */
package com.telnorel.publishsdk.model;

public enum YGAntiAddictionStatus {
    ADULT
}
