// Stand-in for Noah (Huichuan) ad SDK (not served): RequestInfo, the optional extras of a splash request (the app passes none).
package com.noah.api;

public class RequestInfo {
}
