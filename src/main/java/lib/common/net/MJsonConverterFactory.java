/*
 * Serves as Retrofit's converter factory. Requests are written as UTF-8 JSON through a Gson
 * TypeAdapter. Responses are parsed twice, first as a ServiceData envelope and then as the
 * requested type. When the envelope has no result, or the body does not fit the requested type,
 * the caller gets MJSONException carrying the envelope's code and error. Both converters use the
 * Gson passed to create.
 */
package lib.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import lib.common.utils.LL;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MJsonConverterFactory extends retrofit2.Converter.Factory {


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
        Retrofit retrofit) {
        // The adapter is looked up per declared return type and reads the whole body from its
        // start, envelope fields included, not just the result part.
        TypeAdapter<?> mAdapter = gson.getAdapter(TypeToken.get(type));
        return new MJsonResponseBodyConverter<>(gson, mAdapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MJsonRequestBodyConverter<>(gson, adapter);
    }

    private class MJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        MJsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the writer chain into the buffer, so the ByteString read next holds
            // the complete JSON text.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }

    private class MJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        MJsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() consumes the body, so the text is kept and turned back into a stream below
            // for the second, typed parse.
            String resJson = value.string();
            ServiceData data = gson.fromJson(resJson, ServiceData.class);

            MediaType mediaType = value.contentType();
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header or its charset parameter is absent; the text is encoded and decoded with that
            // same charset.
            Charset charset = mediaType != null ? mediaType.charset(UTF_8) : UTF_8;
            ByteArrayInputStream bais = new ByteArrayInputStream(resJson.getBytes(charset));
            Reader reader = new InputStreamReader(bais, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);

            try {
                // A null result is treated as a failed call, so the envelope's code and error are
                // thrown instead of decoding the target type.
                if (data.getResult() == null) {
                    throw new MJSONException(data.getCode(), data.getError());
                }
                return adapter.read(jsonReader);
            } catch (JsonSyntaxException e) {
                LL.INSTANCE.d("JsonSyntaxException: " + e.getMessage(), "LOG_TAG");
                throw new MJSONException(data.getCode(), data.getError());
            } finally {
                // Runs on every exit, including the thrown MJSONException, so the response body is
                // always closed.
                value.close();
            }
        }
    }

    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static MJsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and decoding from JSON
     * (when no charset is specified by a header) will use UTF-8.
     */
    public static MJsonConverterFactory create(Gson gson) {
        // A null Gson is rejected here, so the converters never hold a null Gson.
        if (gson == null) {
            throw new NullPointerException("json == null");
        }
        return new MJsonConverterFactory(gson);
    }

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    private MJsonConverterFactory(Gson gson) {
        this.gson = gson;
    }
}
