/*
 * Retrofit declarations for three POST calls. Each call takes its full address through @Url, so
 * the caller builds the URL. The two form-encoded calls send app, device, member and OS
 * identifiers and return FcmRegisterEntity. The multipart call returns UploadEntity.
 */
package app.data

import com.zendelio.order.domain.entity.FcmRegisterEntity
import com.zendelio.order.domain.entity.UploadEntity
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface FcmApi {
    @FormUrlEncoded
    @POST
    suspend fun registerFcm(
        @Url url: String,
        @Field("aid") aid: String,
        @Field("did") did: String?,
        @Field("uid") uid: String?,
        @Field("os") os: String,
        @Field("use") use: String
    ): FcmRegisterEntity

    @FormUrlEncoded
    @POST
    suspend fun updateFcm(
        @Url url: String,
        @Field("token") token: String?,
        @Field("aid") aid: String,
        @Field("did") did: String?,
        @Field("uid") uid: String?,
        @Field("os") os: String,
        @Field("name") name: String?
    ): FcmRegisterEntity

    /**
     * The param value goes into the URL query string, and only the file parts form the multipart
     * body.
     */
    @Multipart
    @POST
    suspend fun uploadFiles(
        @Url url: String,
        @Query("param") param: String?,
        @Part files: List<MultipartBody.Part>?
    ): UploadEntity
}
