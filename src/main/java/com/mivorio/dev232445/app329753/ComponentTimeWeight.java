/*
 * An immutable value that pairs a component name with a time in milliseconds and a float weight.
 * Two instances are equal when all three fields are equal, and hashCode combines the same fields.
 */
package com.mivorio.dev232445.app329753;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ComponentTimeWeight
{
  public final ComponentName component;
  public final long timeMillis;
  public final float weight;

  public ComponentTimeWeight(ComponentName component, long timeMillis, float weight)
  {
    this.component = component;
    this.timeMillis = timeMillis;
    this.weight = weight;
  }

  /**
   * Parses a flattened "package/class" string. unflattenFromString returns null for text without a
   * slash, so component can be null, and equals and hashCode handle that.
   */
  public ComponentTimeWeight(String component, long timeMillis, float weight)
  {
    this(ComponentName.unflattenFromString(component), timeMillis, weight);
  }

  @Override
  public final boolean equals(Object object)
  {
    boolean result = true;
    if (this != object)
    {
      if (object == null)
      {
        result = false;
      }
      else if (getClass() != object.getClass())
      {
        result = false;
      }
      else
      {
        ComponentTimeWeight other = (ComponentTimeWeight) object;
        // Null components are equal only to each other, and otherwise ComponentName.equals
        // decides.
        if (this.component == null)
        {
          if (other.component != null) {
            return false;
          }
        }
        else if (!this.component.equals(other.component))
        {
          return false;
        }
        if (this.timeMillis != other.timeMillis) {
          result = false;
        } else if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(other.weight)) {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public final int hashCode()
  {
    int hash;
    if (this.component == null) {
      hash = 0;
    } else {
      hash = this.component.hashCode();
    }
    // Starts from the component's hash (0 when null) plus 31, then folds in the two 32-bit halves
    // of the time and the weight's bits, multiplying by 31 at each step. Example: null, 0, 0.0f
    // gives (31*31+0)*31+0 = 29791.
    hash += 31;
    long l = this.timeMillis;
    return (hash * 31 + (int)(l ^ l >>> 32)) * 31 + Float.floatToIntBits(this.weight);
  }

  @Override
  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("[");
    localStringBuilder.append("; activity:").append(this.component);
    localStringBuilder.append("; time:").append(this.timeMillis);
    // BigDecimal prints the float's exact binary value, so 0.1f appears as
    // 0.100000001490116119384765625.
    localStringBuilder.append("; weight:").append(new BigDecimal(this.weight));
    localStringBuilder.append("]");
    return localStringBuilder.toString();
  }
}
