// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the options of a location
// request; the callers ask with none (null), the default.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}
