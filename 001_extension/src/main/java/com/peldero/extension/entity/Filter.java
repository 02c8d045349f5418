/*
 * Combines an operator string with a list of DataFilter entries; Jackson writes it through
 * FilterSerializer instead of default bean serialization.
 */
package com.peldero.extension.entity;

import com.peldero.extension.serializer.FilterSerializer;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
@JsonSerialize(using = FilterSerializer.class)
public class Filter {
    private String operator;
    private List<DataFilter> datas;
}
