/*
 * Holds one token string, with Lombok-generated getter and setter.
 */
package com.peldero.extension.entity;

import lombok.Data;

@Data
public class SsoOutput {
    private String token;
}
