package com.attosoft.imagechoose.compat;

/**
 * Stand-in for the image picker library's disk-cache name generator (com.attosoft.imagechoose),
 * which no registry here serves: turns an image address into a file name.
 */
public interface FileNameGenerator {

    String generate(String imageUri);
}
