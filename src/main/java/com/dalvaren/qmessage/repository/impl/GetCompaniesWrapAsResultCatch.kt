/*
 * Does the same as the authentication catch helper, but is typed for company lists: the throwable
 * is emitted to the collector as Result.Error.
 */
package com.dalvaren.qmessage.repository.impl

import com.dalvaren.qmessage.model.Result
import com.dalvaren.qmessage.model.user.Company
import kotlinx.coroutines.flow.FlowCollector

class GetCompaniesWrapAsResultCatch {
    suspend operator fun invoke(collector: FlowCollector<Result<List<Company>>>, error: Throwable) =
        collector.emit(Result.Error(error))
}
