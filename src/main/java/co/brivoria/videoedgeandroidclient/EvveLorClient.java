/*
 * Wraps the recorder API in blocking methods that build XML request objects, execute them,
 * validate the response and convert the returned values into camera, thumbnail and recording
 * models. The constructor wires an OkHttp client, with an AuthInterceptor and a 10-second connect
 * timeout, into Retrofit with a Simple XML converter, then keeps the generated API in apiClient.
 * Each public method throws IOException and is synchronous, so callers must keep it off any thread
 * that cannot block.
 */
package co.brivoria.videoedgeandroidclient;

import auth.AuthInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import co.brivoria.videoedgeandroidclient.exception.BadThumbnailRequestException;
import co.brivoria.videoedgeandroidclient.exception.response.MissingRequiredMethodException;
import co.brivoria.videoedgeandroidclient.exception.response.NoBodyResponseException;
import co.brivoria.videoedgeandroidclient.exception.response.SectionedValueOfWrongSizeException;
import co.brivoria.videoedgeandroidclient.model.EvveLorCamera;
import co.brivoria.videoedgeandroidclient.model.EvveLorCameraState;
import co.brivoria.videoedgeandroidclient.model.EvveLorRecording;
import co.brivoria.videoedgeandroidclient.model.EvveLorThumbnailDescription;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorMethod;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorParameter;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorProperty;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorSequence;
import co.brivoria.videoedgeandroidclient.util.DateStringFactory;
import co.brivoria.videoedgeandroidclient.util.EvveLorRequestValidator;
import co.brivoria.videoedgeandroidclient.util.EvveLorResponseValidator;
import co.brivoria.videoedgeandroidclient.util.extension.CallExtensionsKt;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class EvveLorClient {

    public final String username;
    public final String password;
    public final EvveLorApiClient apiClient;

    public EvveLorClient(String baseUrl, String username, String password) {
        this.username = username;
        this.password = password;
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl.concat("/");
        }

        if (baseUrl == null) {
            throw new NullPointerException("baseUrl == null");
        }

        // HttpUrl.parse returns null for text it cannot read as an http or https URL, which is
        // turned into IllegalArgumentException here.
        HttpUrl baseUrl2 = HttpUrl.parse(baseUrl);

        if (baseUrl2 == null) {
            String msg = "Illegal URL: ".concat(baseUrl);
            throw new IllegalArgumentException(msg);
        }

        List<String> pathSegments = baseUrl2.pathSegments();

        // An empty last path segment is what a trailing slash produces, so this rejects any base
        // URL that still lacks one after normalisation.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            String msg = "baseUrl must end in /: " + baseUrl2;
            throw new IllegalArgumentException(msg);
        }

        // username and password are assigned above, so both fields are already set when this
        // instance is passed to the interceptor, even though apiClient is not yet assigned.
        AuthInterceptor authInterceptor = new AuthInterceptor(this);
        OkHttpClient clientBuilder = new OkHttpClient().newBuilder().addInterceptor(authInterceptor).connectTimeout(10, TimeUnit.SECONDS).build();

        // AnnotationStrategy lets Simple XML honour @Convert annotations on the model classes
        // during serialisation and deserialisation.
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister persister = new Persister(strategy);
        Retrofit retrofit = new Retrofit.Builder().client(clientBuilder).baseUrl(baseUrl2).addConverterFactory(SimpleXmlConverterFactory.create(persister)).build();

        // These checks repeat Retrofit's own interface validation, and EvveLorApi satisfies both.
        if (!EvveLorApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }

        if (EvveLorApi.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }

        EvveLorApi evveLorApi = retrofit.create(EvveLorApi.class);

        this.apiClient = new EvveLorApiClient(evveLorApi);
    }

    /**
     * Sends one CameraStatus property carrying the camera's index and reads the first returned
     * value; an empty value list makes get(0) throw IndexOutOfBoundsException. A missing body
     * raises NullPointerException here, not NoBodyResponseException as in the other methods.
     */
    public final EvveLorCameraState getCameraState(EvveLorCamera camera) throws IOException {
        ArrayList parameters = new ArrayList<>(Arrays.asList(new EvveLorParameter[]{new EvveLorParameter("camera", String.valueOf(camera.index))}));
        ArrayList properties = new ArrayList<>(Arrays.asList(new EvveLorProperty[]{new EvveLorProperty("CameraStatus", parameters, null, 60)}));
        Object body = CallExtensionsKt.executeCall(apiClient.api.getCameraStatus(new EvveLorSequence(properties, 2))).body();
        if (body == null) {
            throw new NullPointerException();
        }
        EvveLorSequence sequence = (EvveLorSequence) body;
        String status = (String) EvveLorResponseValidator.requireProperty("CameraStatus", sequence).getValues().get(0);
        // Unknown identifiers are reported as online.
        if (status.equals(EvveLorCameraState.ONLINE.identifier)) {
            return EvveLorCameraState.ONLINE;
        }
        if (status.equals(EvveLorCameraState.VIDEOLOSS.identifier)) {
            return EvveLorCameraState.VIDEOLOSS;
        }
        if (status.equals(EvveLorCameraState.USERPANIC.identifier)) {
            return EvveLorCameraState.USERPANIC;
        }
        if (status.equals(EvveLorCameraState.ADD.identifier)) {
            return EvveLorCameraState.ADD;
        }
        if (status.equals(EvveLorCameraState.REMOVE.identifier)) {
            return EvveLorCameraState.REMOVE;
        }
        return EvveLorCameraState.ONLINE;
    }

    /**
     * Both lists are requested in one sequence, so a single round trip returns names and indexes
     * together.
     */
    public final ArrayList<EvveLorCamera> listCameras() throws IOException {
        ArrayList properties = new ArrayList<>(Arrays.asList(new EvveLorProperty[]{new EvveLorProperty("CameraList", null, null, 62),
                new EvveLorProperty("CameraIndexList", null, null, 62)}));
        Response<EvveLorSequence> response = CallExtensionsKt.executeCall(apiClient.api.describeCameras(new EvveLorSequence(properties, 2)));
        EvveLorSequence sequence = response.body();
        if (sequence == null) {
            throw new NoBodyResponseException();
        }
        List<String> names = EvveLorResponseValidator.requireProperty("CameraList", sequence).getValues();
        List<String> indexes = EvveLorResponseValidator.requireProperty("CameraIndexList", sequence).getValues();
        Iterator<String> nameIterator = names.iterator();
        Iterator<String> indexIterator = indexes.iterator();
        // Pairing stops at the shorter list, so extra entries are dropped. For example, names [A,
        // B, C] with indexes ["1", "2"] give two cameras, (1, A) and (2, B). A non-numeric index
        // throws NumberFormatException.
        ArrayList<EvveLorCamera> cameras = new ArrayList<>(Math.min(names.size(), indexes.size()));
        // Pair each camera name with the index at the same position.
        while (nameIterator.hasNext() && indexIterator.hasNext()) {
            String name = nameIterator.next();
            String index = indexIterator.next();
            cameras.add(new EvveLorCamera(Integer.parseInt(index), name));
        }
        return cameras;
    }

    /**
     * Validates the range before any request is made. The request always asks for 10 thumbnails,
     * and both dates are formatted by DateStringFactory.
     */
    public final ArrayList<EvveLorThumbnailDescription> listThumbnails(EvveLorCamera camera, Date startTime, Date endTime) throws IOException {
        EvveLorRequestValidator.validateTimeRange(startTime, endTime);
        EvveLorParameter[] parameters = new EvveLorParameter[4];
        parameters[0] = new EvveLorParameter("camera", String.valueOf(camera.index));
        parameters[1] = new EvveLorParameter("count", String.valueOf(10));
        parameters[2] = new EvveLorParameter("start_time", DateStringFactory.createDateString(startTime));
        parameters[3] = new EvveLorParameter("end_time", DateStringFactory.createDateString(endTime));
        ArrayList parameterList = new ArrayList<>(Arrays.asList(parameters));
        Response<EvveLorMethod> response = CallExtensionsKt.executeCall(apiClient.api.describeThumbnails(new EvveLorMethod("DescribeThumbnails", parameterList, 12)));
        EvveLorMethod method = response.body();
        if (method == null) {
            throw new NoBodyResponseException();
        }
        // The reply must echo the DescribeThumbnails method name, otherwise it is treated as a
        // response to some other request.
        if (!"DescribeThumbnails".equals(method.getName())) {
            throw new MissingRequiredMethodException();
        }
        Iterable<String> values = (Iterable) method.getValues();
        ArrayList<EvveLorThumbnailDescription> parsed = new ArrayList<>(method.getValues().size());
        // Parsing runs as two passes: the first stores null for each description of the wrong
        // size, and the second filters those out, keeping the server's order. Only the size
        // exception is caught, so a NumberFormatException from a numeric section still propagates.
        for (String value : values) {
            EvveLorThumbnailDescription description = null;
            try {
                description = EvveLorApiClient.parseThumbnailDescription(value);
            } catch (SectionedValueOfWrongSizeException e) {
                // Malformed descriptions are skipped.
            }
            parsed.add(description);
        }
        ArrayList<EvveLorThumbnailDescription> thumbnails = new ArrayList<>();
        for (EvveLorThumbnailDescription description : parsed) {
            if (description != null) {
                thumbnails.add(description);
            }
        }
        return thumbnails;
    }

    public final byte[] downloadThumbnail(EvveLorThumbnailDescription thumbnailDescription) throws IOException {
        // This call is executed directly instead of through executeCall, and success is judged by
        // the raw HTTP status. Any non-2xx status becomes BadThumbnailRequestException.
        Response<ResponseBody> response = apiClient.api.retrieveThumbnail(thumbnailDescription.cameraIndex, thumbnailDescription.identifier).execute();
        if (!response.raw().isSuccessful()) {
            throw new BadThumbnailRequestException();
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new NoBodyResponseException();
        }
        // bytes() reads the whole image into memory and consumes the body.
        return body.bytes();
    }

    /**
     * Validates the range first, then sends one SearchVideo property listing all requested cameras
     * and parses each result into a recording.
     */
    public final ArrayList<EvveLorRecording> searchRecordings(List<EvveLorCamera> cameras, Date startTime, Date endTime) throws IOException, ParseException {
        EvveLorRequestValidator.validateTimeRange(startTime, endTime);
        EvveLorParameter[] parameters = new EvveLorParameter[3];
        ArrayList<Integer> cameraIndexes = new ArrayList<>(cameras.size());
        for (EvveLorCamera camera : cameras) {
            cameraIndexes.add(Integer.valueOf(camera.index));
        }
        // Comma-separated list of camera indexes.
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (Integer cameraIndex : cameraIndexes) {
            // The pre-increment makes count 1 on the first element, so the comma is written only
            // between entries. For example, indexes 1, 4 and 7 give "1,4,7", and an empty camera
            // list gives "".
            if (++count > 1) {
                builder.append(",");
            }
            builder.append(String.valueOf(cameraIndex));
        }
        parameters[0] = new EvveLorParameter("camera", builder.toString());
        parameters[1] = new EvveLorParameter("start_time", DateStringFactory.createDateString(startTime));
        parameters[2] = new EvveLorParameter("end_time", DateStringFactory.createDateString(endTime));
        ArrayList parameterList = new ArrayList<>(Arrays.asList(parameters));
        ArrayList properties = new ArrayList<>(Arrays.asList(new EvveLorProperty[]{new EvveLorProperty("SearchVideo", parameterList, null, 60)}));
        Response<EvveLorSequence> response = CallExtensionsKt.executeCall(apiClient.api.searchVideos(new EvveLorSequence(properties, 2)));
        EvveLorSequence sequence = response.body();
        if (sequence == null) {
            throw new NoBodyResponseException();
        }
        // The values are cast to List<String> for sizing, so requireProperty's list must be a
        // List.
        Iterable<String> results = (Iterable) EvveLorResponseValidator.requireProperty("SearchVideo", sequence).getValues();
        ArrayList<EvveLorRecording> recordings = new ArrayList<>(((List<String>) results).size());
        for (String result : results) {
            // Strip the parentheses around each result before splitting it.
            Pattern pattern = Pattern.compile("[\\(\\)]");
            String stripped = pattern.matcher(result).replaceAll("");
            // After stripping, a result such as "(2,S,E)" becomes "2,S,E", which splits into
            // exactly three parts. Any other count throws and aborts the whole search, unlike
            // listThumbnails, which skips bad entries.
            List<String> components = Arrays.asList(stripped.split(","));
            if (components.size() != 3) {
                throw new SectionedValueOfWrongSizeException(3, components.size());
            }
            int cameraIndex = Integer.parseInt(components.get(0));
            // The name is built from the index instead of coming from the recorder, so index 2
            // becomes "Camera2" even if listCameras reports another name.
            String cameraName = "Camera" + cameraIndex;
            EvveLorCamera camera = new EvveLorCamera(cameraIndex, cameraName);
            Locale locale = Locale.ENGLISH;
            // Times must carry milliseconds and a literal Z and are read as UTC. A value in any
            // other shape throws ParseException, which propagates to the caller.
            DateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
            startFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date start = startFormat.parse(components.get(1));
            DateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
            endFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date end = endFormat.parse(components.get(2));
            recordings.add(new EvveLorRecording(camera, start, end));
        }
        return recordings;
    }
}
