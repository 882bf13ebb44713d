/*
 * Jackson-based Retrofit converter with two extensions: a String target gets the raw body text,
 * and a body that fails to parse as the target type is parsed again as a generic BaseEntry. If
 * that entry is an error, its data is dropped and the rest is parsed into the target type, so
 * callers still get a typed entry carrying the error.
 */
package com.nd.hy.android.book.service.api;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.book.data.entry.BaseEntry;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.IOUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

class JsonConverter extends JacksonConverter {
    JsonConverter(ObjectMapper objectMapper) {
        super(objectMapper);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        //type为String时直接读取文本
        if (type.equals(String.class)) {
            try {
                return IOUtils.readToString(body.in());
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        Object t;
        try {
            t = super.fromBody(body, type);
        } catch (ConversionException e) {
            // 解析失败时，若返回的是错误信息，则去掉data后按目标类型重新解析
            ObjectMapper om = ObjectMapperUtils.getMapperInstance();
            try {
                JavaType jt = ObjectMapperUtils.constructParametricType(BaseEntry.class,Object.class);

                // The retry must read the body from its first byte; if reset or parsing fails, the
                // IOException surfaces as ConversionException.
                body.in().reset();

                BaseEntry baseEntry = om.readValue(body.in(),jt);

                if (baseEntry != null && baseEntry.isError()) {
                    baseEntry.setData(null);
                    String en = om.writeValueAsString(baseEntry);

                    t = om.readValue(en, om.getTypeFactory().constructType(type));
                } else {
                    // A null or non-error entry rethrows the original conversion failure.
                    throw e;
                }

            } catch (IOException e2) {
                throw new ConversionException(e2);
            }
        }

        return t;

    }
}
