package com.teldarex.net;

import java.util.Map;

/**
 * Interface for handling parameters of an http request.
 *
 */
public interface ParamsHandler {
    
    /**
     * Handle parameters of a request.
     * @param params The set of parameters. 
     */
    void handleParams(Map<String, String[]> params);

}
