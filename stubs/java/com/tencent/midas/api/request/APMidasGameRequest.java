/*
 * Stand-in for Tencent's Midas payment SDK: a game currency (role) payment request; the shared
 * fields only.
 */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
