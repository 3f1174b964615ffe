package com.elsavia.tagent;

/** The caller's listener: told how many event files an upload delivered. */
public interface TagentListener {
    void onUploaded(int fileCount);
}
