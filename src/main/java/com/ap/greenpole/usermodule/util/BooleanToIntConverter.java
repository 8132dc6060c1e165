/*
 * Maps a Boolean attribute to an integer column, storing true as 1 and false as 0.
 */
package com.ap.greenpole.usermodule.util;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class BooleanToIntConverter implements AttributeConverter<Boolean, Integer> {

    @Override
    public Integer convertToDatabaseColumn(Boolean value) {
        // A null attribute is stored as 0, so it reads back as false.
        return value != null && value ? 1 : 0;
    }

    @Override
    public Boolean convertToEntityAttribute(Integer value) {
        // Any nonzero value reads as true; a null column reads as false.
        return value != null && value != 0;
    }
}
