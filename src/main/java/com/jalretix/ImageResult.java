package com.jalretix;

// Type of G_xuanActivity's field ir; nothing reads or sets a member of it.
public class ImageResult {

}
