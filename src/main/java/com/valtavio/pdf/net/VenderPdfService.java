/*
 * Declares the Retrofit HTTP calls to the document conversion service, each returning an RxJava
 * Flowable. The login call yields a PdfTokenModel; the upload and conversion calls take a token
 * string in the Authorization header plus a request body and yield a ResponsePdfModel.
 * getChangeResult polls a job's state by file key and handle type. Pdf2Word is overloaded three
 * ways, and Java picks the request encoding from the argument types.
 */
package com.valtavio.pdf.net;

import com.valtavio.pdf.model.PdfStateModel;
import com.valtavio.pdf.model.PdfTokenModel;
import com.valtavio.pdf.model.ResponsePdfModel;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface VenderPdfService {
    /**
     * Credentials and exptime travel as URL query parameters even though the method is POST; no
     * body is sent.
     */
    @POST("/auth/login")
    Flowable<PdfTokenModel> getPdfToken(@Query("email") String email, @Query("password") String password, @Query("exptime")int exptime);

    @POST("/upload")
    Flowable<ResponsePdfModel> upload(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/pdf2word")
    Flowable<ResponsePdfModel> Pdf2Word(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/pdf2html")
    Flowable<ResponsePdfModel> Pdf2Html(@Header("Authorization") String token, @Body RequestBody body);


    @POST("/doc/pdf2img")
    Flowable<ResponsePdfModel> Pdf2Img(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/file2excel")
    Flowable<ResponsePdfModel> Pdf2Excel(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/file2ppt")
    Flowable<ResponsePdfModel> Pdf2Ppt(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * Unlike the other conversions, this one posts under the /ebook prefix.
     */
    @POST("/ebook/eb2txt")
    Flowable<ResponsePdfModel> Pdf2Txt(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/word2pdf")
    Flowable<ResponsePdfModel> Word2Pdf(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/excel2pdf")
    Flowable<ResponsePdfModel> Excel2Pdf(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/ppt2pdf")
    Flowable<ResponsePdfModel> Ppt2Pdf(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/doc/img2pdf")
    Flowable<ResponsePdfModel> Img2Pdf(@Header("Authorization") String token, @Body RequestBody body);

    @POST("/pdf/compress")
    Flowable<ResponsePdfModel> PdfZip(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * time_now is sent as the query parameter named "_", so a new value on each call gives each
     * poll a distinct URL.
     */
    @GET("/pollings")
    Flowable<PdfStateModel> getChangeResult(@Header("Authorization") String token, @Query("file_key")String file_key, @Query("handle_type")String handle_type, @Query("_")String time_now );

    /**
     * Multipart overload: each map entry becomes a named part and file is added as its own part.
     * It shares the /doc/pdf2word path with the raw-body overload above.
     */
    @Multipart
    @POST("/doc/pdf2word")
    Flowable<ResponsePdfModel> Pdf2Word(
            @PartMap Map<String, RequestBody> params
            ,@Part MultipartBody.Part file);

    /**
     * Second multipart overload, chosen when a single RequestBody is passed with a file part; that
     * body goes out as the part named "body".
     */
    @Multipart
    @POST("/doc/pdf2word")
    Flowable<ResponsePdfModel> Pdf2Word(

                @Part("body") RequestBody body,
                @Part MultipartBody.Part file);
}
