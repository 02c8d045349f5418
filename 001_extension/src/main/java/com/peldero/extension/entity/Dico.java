/*
 * Lombok bean pairing an id with its list of Modality values.
 */
package com.peldero.extension.entity;

import java.util.List;

import lombok.Data;

@Data
public class Dico {
    private String id;
    private List<Modality> modalities;
}
