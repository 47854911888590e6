package com.chivox.cube.output;

/**
 * Stand-in (see com.chivox.core.CoreService): the result of one recording as JSON text.
 */
public class JsonResult {
    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }
}
