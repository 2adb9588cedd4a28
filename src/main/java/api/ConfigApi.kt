/*
 * Retrofit endpoints that POST a JSON object body and emit the server's JSON reply as an
 * Observable.
 */
package api

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigApi {

    @POST("/api/v1/aliyun/sts")
    fun fetchStsToken(@Body body: JsonObject): Observable<JsonObject>

    @POST("/api/v1/apollo")
    fun fetchApollo(@Body body: JsonObject): Observable<JsonObject>
}
