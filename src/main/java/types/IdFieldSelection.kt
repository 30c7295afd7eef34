/*
 * Describes the ID scalar, mapped to kotlin.String, for the requestAd id field.
 */
package types

import com.apollographql.apollo3.api.CompiledNamedType
import com.apollographql.apollo3.api.CustomScalarType

/**
 * The GraphQL ID scalar, type of requestAd.id.
 */
object IdFieldSelection {
    @JvmField
    val type: CompiledNamedType = CustomScalarType("ID", "kotlin.String")
}
