// Stand-in for AndroidVideoCache (com.danikula.videocache): only what this app calls.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
