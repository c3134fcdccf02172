package co.brivoria.videoedgeandroidclient;

import auth.AuthInterceptor;

import b5.h_2;

import c.c_2;

import c5.m_2;
import c5.o_2;
import c5.p;
import c5.q_2;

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

/**
 * Each public method makes one recorder request and maps the reply into model types.
 */
public final class EvveLorClient {

    public final String username;
    public final String password;
    public final EvveLorApiClient apiClient;

    public EvveLorClient(String baseUrl, String username, String password) {
        this.username = username;
        this.password = password;
        m_2 platform = m_2.a;

        ArrayList converterFactories = new ArrayList();
        ArrayList callAdapterFactories = new ArrayList();

        // Relative paths such as "cgi/recorder" resolve under the base path only if it ends in a
        // slash, so a base path ending in /nvr becomes /nvr/.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl.concat("/");
        }

        if (baseUrl == null) {
            throw new NullPointerException("baseUrl == null");
        }

        HttpUrl baseUrl2 = HttpUrl.parse(baseUrl);

        if (baseUrl2 == null) {
            String msg = "Illegal URL: ".concat(baseUrl);
            throw new IllegalArgumentException(msg);
        }

        List<String> pathSegments = baseUrl2.pathSegments();

        // An empty last path segment means the parsed URL still ends in a slash.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            String msg = "baseUrl must end in /: " + baseUrl2;
            throw new IllegalArgumentException(msg);
        }

        // The interceptor receives this instance while it is still being built. The username and
        // password are already assigned, but apiClient is not yet.
        AuthInterceptor authInterceptor = new AuthInterceptor(this);
        // Connection attempts give up after 10 seconds. Read and write timeouts keep the library
        // defaults.
        OkHttpClient clientBuilder = new OkHttpClient().newBuilder().addInterceptor(authInterceptor).connectTimeout(10, TimeUnit.SECONDS).build();

        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister persister = new Persister(strategy);
        // Bodies are converted to XML with Simple XML. AnnotationStrategy makes the Persister
        // honour converter annotations on the model classes.
        converterFactories.add(new d5.a_2(persister));

        Executor callbackExecutor = platform.b();

        // Copy the call adapter factories and add the platform default.
        ArrayList callAdapterFactories2 = new ArrayList(callAdapterFactories);
        callAdapterFactories2.add(platform.a(callbackExecutor));

        int capacity = 1 + converterFactories.size();
        ArrayList converterFactories2 = new ArrayList(capacity);
        // This converter is placed ahead of the XML converter, so it is consulted first.
        converterFactories2.add(new c5.a_2());
        converterFactories2.addAll(converterFactories);

        List unmodifiableList = Collections.unmodifiableList(converterFactories2);
        List unmodifiableList2 = Collections.unmodifiableList(callAdapterFactories2);

        q_2 retrofit = new q_2(clientBuilder, baseUrl2, unmodifiableList, unmodifiableList2);

        // A proxy is only created for a plain interface that extends nothing.
        if (!EvveLorApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }

        if (EvveLorApi.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }

        // Every call on the returned interface goes through the proxy handler built over the
        // configured client.
        Object instance = Proxy.newProxyInstance(EvveLorApi.class.getClassLoader(), new Class[]{EvveLorApi.class}, new p(retrofit));
        EvveLorApi evveLorApi = (EvveLorApi) instance;

        this.apiClient = new EvveLorApiClient(evveLorApi);
    }

    /**
     * Uses the first value of the CameraStatus property. An empty value list throws
     * IndexOutOfBoundsException.
     */
    public final EvveLorCameraState getCameraState(EvveLorCamera camera) {
        ArrayList parameters = c_2.l(new EvveLorParameter[]{new EvveLorParameter("camera", String.valueOf(camera.index))});
        ArrayList properties = c_2.l(new EvveLorProperty[]{new EvveLorProperty("CameraStatus", parameters, null, 60)});
        new EvveLorSequence(properties, 2);
        Object body = CallExtensionsKt.executeCall(apiClient.api.getCameraStatus()).b;
        // A missing body raises NullPointerException here, not the NoBodyResponseException thrown
        // by the other calls.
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
     * Names and indexes are paired by position, and when the lists differ in length the surplus
     * entries are dropped. A non-numeric index throws NumberFormatException.
     */
    public final ArrayList<EvveLorCamera> listCameras() {
        ArrayList properties = c_2.l(new EvveLorProperty[]{new EvveLorProperty("CameraList", null, null, 62),
                new EvveLorProperty("CameraIndexList", null, null, 62)});
        new EvveLorSequence(properties, 2);
        o_2 response = CallExtensionsKt.executeCall(apiClient.api.describeCameras());
        EvveLorSequence sequence = (EvveLorSequence) response.b;
        if (sequence == null) {
            throw new NoBodyResponseException();
        }
        List<String> names = EvveLorResponseValidator.requireProperty("CameraList", sequence).getValues();
        List<String> indexes = EvveLorResponseValidator.requireProperty("CameraIndexList", sequence).getValues();
        Iterator<String> nameIterator = names.iterator();
        Iterator<String> indexIterator = indexes.iterator();
        ArrayList<EvveLorCamera> cameras = new ArrayList<>(Math.min(b5.c_2.q(names), b5.c_2.q(indexes)));
        // Pair each camera name with the index at the same position.
        while (nameIterator.hasNext() && indexIterator.hasNext()) {
            String name = nameIterator.next();
            String index = indexIterator.next();
            cameras.add(new EvveLorCamera(Integer.parseInt(index), name));
        }
        return cameras;
    }

    public final ArrayList<EvveLorThumbnailDescription> listThumbnails(EvveLorCamera camera, Date startTime, Date endTime) {
        EvveLorRequestValidator.validateTimeRange(startTime, endTime);
        EvveLorParameter[] parameters = new EvveLorParameter[4];
        parameters[0] = new EvveLorParameter("camera", String.valueOf(camera.index));
        parameters[1] = new EvveLorParameter("count", String.valueOf(10));
        parameters[2] = new EvveLorParameter("start_time", DateStringFactory.createDateString(startTime));
        parameters[3] = new EvveLorParameter("end_time", DateStringFactory.createDateString(endTime));
        ArrayList parameterList = c_2.l(parameters);
        new EvveLorMethod("DescribeThumbnails", parameterList, 12);
        o_2 response = CallExtensionsKt.executeCall(apiClient.api.describeThumbnails());
        EvveLorMethod method = (EvveLorMethod) response.b;
        if (method == null) {
            throw new NoBodyResponseException();
        }
        // A reply naming any other method is rejected, even if it carries values.
        if (!"DescribeThumbnails".equals(method.getName())) {
            throw new MissingRequiredMethodException();
        }
        Iterable<String> values = (Iterable) method.getValues();
        ArrayList<EvveLorThumbnailDescription> parsed = new ArrayList<>(b5.c_2.q(values));
        for (String value : values) {
            EvveLorThumbnailDescription description = null;
            // Only a wrong section count is tolerated. A non-numeric number section throws
            // NumberFormatException and aborts the whole listing.
            try {
                description = EvveLorApiClient.parseThumbnailDescription(value);
            } catch (SectionedValueOfWrongSizeException e) {
                // Malformed descriptions are skipped.
            }
            parsed.add(description);
        }
        // Drops the null placeholders left by skipped entries and keeps the reply order.
        ArrayList<EvveLorThumbnailDescription> thumbnails = new ArrayList<>();
        for (EvveLorThumbnailDescription description : parsed) {
            if (description != null) {
                thumbnails.add(description);
            }
        }
        return thumbnails;
    }

    /**
     * Any status outside 200 to 299 throws BadThumbnailRequestException before the body is read.
     * The whole image is then loaded into memory.
     */
    public final byte[] downloadThumbnail(EvveLorThumbnailDescription thumbnailDescription) throws IOException {
        o_2 response = apiClient.api.retrieveThumbnail().execute();
        if (!response.a.isSuccessful()) {
            throw new BadThumbnailRequestException();
        }
        ResponseBody body = (ResponseBody) response.b;
        if (body == null) {
            throw new NoBodyResponseException();
        }
        return body.bytes();
    }

    /**
     * Each result must look like "(index,start,end)" with UTC millisecond timestamps. One
     * malformed result fails the whole search.
     */
    public final ArrayList<EvveLorRecording> searchRecordings(List<EvveLorCamera> cameras, Date startTime, Date endTime) throws IOException, ParseException {
        EvveLorRequestValidator.validateTimeRange(startTime, endTime);
        EvveLorParameter[] parameters = new EvveLorParameter[3];
        ArrayList<Integer> cameraIndexes = new ArrayList<>(b5.c_2.q(cameras));
        for (EvveLorCamera camera : cameras) {
            cameraIndexes.add(Integer.valueOf(camera.index));
        }
        // Comma-separated list of camera indexes.
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (Integer cameraIndex : cameraIndexes) {
            // A separator goes before every index but the first, so indexes 1, 4 and 7 give
            // "1,4,7". An empty camera list gives an empty string.
            if (++count > 1) {
                builder.append(",");
            }
            builder.append(String.valueOf(cameraIndex));
        }
        parameters[0] = new EvveLorParameter("camera", builder.toString());
        parameters[1] = new EvveLorParameter("start_time", DateStringFactory.createDateString(startTime));
        parameters[2] = new EvveLorParameter("end_time", DateStringFactory.createDateString(endTime));
        ArrayList parameterList = c_2.l(parameters);
        ArrayList properties = c_2.l(new EvveLorProperty[]{new EvveLorProperty("SearchVideo", parameterList, null, 60)});
        new EvveLorSequence(properties, 2);
        o_2 response = CallExtensionsKt.executeCall(apiClient.api.searchVideos());
        EvveLorSequence sequence = (EvveLorSequence) response.b;
        if (sequence == null) {
            throw new NoBodyResponseException();
        }
        Iterable<String> results = (Iterable) EvveLorResponseValidator.requireProperty("SearchVideo", sequence).getValues();
        ArrayList<EvveLorRecording> recordings = new ArrayList<>(b5.c_2.q(results));
        for (String result : results) {
            // Strip the parentheses around each result before splitting it.
            Pattern pattern = Pattern.compile("[\\(\\)]");
            String stripped = pattern.matcher(result).replaceAll("");
            List<String> components = h_2.u(stripped, new String[]{","});
            // Unlike thumbnail descriptions, a wrong section count here is not skipped and ends
            // the search.
            if (components.size() != 3) {
                throw new SectionedValueOfWrongSizeException(3, components.size());
            }
            int cameraIndex = Integer.parseInt(components.get(0));
            String cameraName = androidx.fragment.app.m_2.b("Camera", cameraIndex);
            EvveLorCamera camera = new EvveLorCamera(cameraIndex, cameraName);
            Locale locale = Locale.ENGLISH;
            // The trailing 'Z' is matched as a literal letter, not parsed as an offset, so UTC
            // must be set explicitly or the device zone would apply. Locale.ENGLISH keeps parsing
            // independent of the device language.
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
