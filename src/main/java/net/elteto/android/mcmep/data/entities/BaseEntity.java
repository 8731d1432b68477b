/*
 * Base for the JSON entities; Jackson skips properties it doesn't know instead of failing.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class BaseEntity {
}
