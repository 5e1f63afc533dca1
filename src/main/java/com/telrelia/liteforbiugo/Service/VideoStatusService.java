/*
 * Retrofit interface for one form-encoded POST to the relative path "videos". It sends an api key,
 * skip, limit, order and search fields and yields a Call whose body wraps a list of EffectClass.
 */
package com.telrelia.liteforbiugo.Service;

import com.telrelia.liteforbiugo.Pojo.EffectClass;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoStatusService {

    @POST("videos")
    @FormUrlEncoded
    Call<ResponseData<List<EffectClass>>> getEffectsList(
            @Field("api_key") String api_key,
            @Field("skip") Integer skip,
            @Field("limit") Integer limit,
            @Field("order_by") Integer order_by,
            @Field("search") String search
    );

}
