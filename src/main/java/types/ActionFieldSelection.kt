/*
 * Describes the String scalar, mapped to kotlin.String, for the requestAd action field.
 */
package types

import com.apollographql.apollo3.api.CompiledNamedType
import com.apollographql.apollo3.api.CustomScalarType

/**
 * The GraphQL String scalar, type of requestAd.action.
 */
object ActionFieldSelection {
    @JvmField
    val type: CompiledNamedType = CustomScalarType("String", "kotlin.String")
}
