/* Small working replacement for the coolerfall download manager: downloads for real through OkHttp. */
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
