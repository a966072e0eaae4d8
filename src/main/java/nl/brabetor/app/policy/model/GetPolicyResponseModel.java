package nl.brabetor.app.policy.model;

import nl.brabetor.app.conditions.model.GetConditionsResponseModel;

/**
 * The privacy policy, as HTML in body. Same shape as the conditions page.
 */
public class GetPolicyResponseModel extends GetConditionsResponseModel {
}
