// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the login page background settings; the stand-in's page keeps its plain background.
package com.usercenter2345.config;

public class BackgroundConfig {
}
