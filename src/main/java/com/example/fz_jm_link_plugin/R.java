package com.example.fz_jm_link_plugin;

public final class R {
    private R() {}
}
