package com.norvarel.framework.http.model;

/**
 * A parsed API response carrying data of type T.
 */
public class ApiResponse<T> {
}
