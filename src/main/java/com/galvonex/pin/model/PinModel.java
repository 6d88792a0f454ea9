/*
 * Groups empty nested types for a pin's parameters, descriptions and extension data; none of them
 * holds fields.
 */
package com.galvonex.pin.model;

public class PinModel {

    public static class ParamDTO {

        public static class DescDTO {

        }
    }

    public static class ExtFieldsDTO {

        public static class DataDTO {

        }
    }
}
