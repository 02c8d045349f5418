/*
 * Request body for filtering variables, with Lombok's @Data supplying accessors, equals, hashCode
 * and toString; visibility defaults to ALL and every list starts empty, not null.
 */
package com.peldero.extension.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class InputFilterVariableBody {

  private String pattern;
  private String visibility = "ALL";
  private List<String> dataTypes = new ArrayList<>();
  private List<String> controlTypes = new ArrayList<>();
  private List<FilterVariableDao> families = new ArrayList<>();
  private List<FilterVariableDao> locations = new ArrayList<>();

  public InputFilterVariableBody() {
  }
}
