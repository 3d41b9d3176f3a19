/*
 * Groups the app's fixed values into nested holder classes whose companion objects expose them as
 * static-style members: drawer positions, shared-preference key names and role values, broadcast
 * action strings, server endpoint paths, full web addresses, notification type labels and a
 * permission request number. Nothing here holds state. Most members are compile-time constants,
 * while the preference and unread-count keys are built once, when their companion initializes,
 * from a class's simple name. Api holds paths without a host, whereas Urls holds complete
 * addresses, so the two sets are not interchangeable.
 */
package com.brirotra.icai.gurgaon.util

class Constant {
    /**
     * Positions run from 0 to 8 with no gaps or repeats, so each value identifies a single
     * navigation entry; NEWSLETTER and EVENT get their Int type by inference.
     */
    class NavPosition {
        companion object {
            const val HOME: Int = 0
            const val PROFILE: Int = 1
            const val ABOUT_US: Int = 2
            const val CHAIRMAN_MESSAGE: Int = 3
            const val COMMITTEE: Int = 4
            const val DIRECTORY: Int= 5
            const val NOTIFICATION: Int = 6
            const val NEWSLETTER = 7
            const val EVENT = 8
        }
    }

    class Pref {
        class User {
            companion object {
                /**
                 * Each key is the nested class's simple name joined to a suffix, so ID is
                 * "User_id" and BLOOD_GROUP is "User_blood_group". These are plain vals because a
                 * reflective lookup cannot be const, and renaming the User class would change
                 * every key and leave values stored under the old keys unreachable.
                 */
                val ID = User::class.java.simpleName+"_id"
                val NAME = User::class.java.simpleName+"_name"
                val OFFICE_NUMBER = User::class.java.simpleName+"_office_number"
                val EMAIL = User::class.java.simpleName+"_email"
                val ROLE = User::class.java.simpleName+"_role"
                val PROFILE_PIC = User::class.java.simpleName+"_profile_pic"
                val CONTACT = User::class.java.simpleName+"_contact"
                val ADDRESS = User::class.java.simpleName+"_address"
                /**
                 * The stored key ends in _professional_address, so it does not follow this
                 * constant's own name.
                 */
                val ADDRESS_OFFICE = User::class.java.simpleName+"_professional_address"
                val DOB = User::class.java.simpleName+"_dob"
                val POST = User::class.java.simpleName+"_post"
                val PRIVACY = User::class.java.simpleName+"_privacy"
                val SUBSCRIPTION = User::class.java.simpleName+"_subscription"
                val TYPE = User::class.java.simpleName+"_type"
                val STATUS = User::class.java.simpleName+"_status"
                val CREATED_AT = User::class.java.simpleName+"_created_at"
                val UPDATED_AT = User::class.java.simpleName+"_updated_at"
                val ADDITION_QUALIFICATION = User::class.java.simpleName+"_addition_qualification"
                val OCCUPATION = User::class.java.simpleName+"_occupation"
                val MEMBERSHIP_ID = User::class.java.simpleName+"_membership_id"
                val ARTICLESHIP_STATUS = User::class.java.simpleName+"_articleship_status"
                val CA_PASSING_YEAR = User::class.java.simpleName+"_ca_passing_year"
                val INTERMEDIATE_GRP_1 = User::class.java.simpleName+"_intermediate_grp_1"
                val INTERMEDIATE_GRP_2 = User::class.java.simpleName+"_intermediate_grp_2"
                val ORGANIZATION = User::class.java.simpleName+"_organization"
                val BLOOD_GROUP = User::class.java.simpleName+"_blood_group"
                val BLOOD_DONATION = User::class.java.simpleName+"_blood_donation"
                val EXPERTISE = User::class.java.simpleName+"_expertise"
                val BRIEF_PROFILE = User::class.java.simpleName+"_brief_profile"
                val EMAIL_CONFIRM = User::class.java.simpleName+"_email_confirm"
                val OTHER_KNOWLEDGE = User::class.java.simpleName+"_other_knowledge"
            }


            /**
             * Role values are upper-case words, so a role must match this exact spelling to
             * compare equal.
             */
            class Role {
                companion object {
                    const val STUDENT = "STUDENT"
                    const val MEMBER = "MEMBER"
                }
            }
        }
    }

    /**
     * A sender and a receiver must use the same constant for a broadcast to reach its listener.
     */
    class Broadcast {
        companion object {
            const val NAV_PROFILE_REFRESH = "profile_refresh"
            const val PROFILE_REFRESH_IMAGE = "profile_refresh_image"
        }
    }

    /**
     * Endpoint paths carry no leading slash, so placing one directly after BASE_URL, which ends in
     * a slash, gives a single separator.
     */
    class Api {
        companion object {
            //auth
            const val LOGIN = "api/login"
            const val OTP_CREATE = "api/login/otp_create"
            const val OTP_VERIFY = "api/login/otp_verify"
            const val REGISTER = "api/register"
            const val FORGET_PASSWORD = "api/forgot-password"
            const val CHANGE_PASSWORD = "api/change-password"

            //profile
            const val PROFILE_UPDATE = "api/profile-update"
            const val PROFILE_IMAGE = "api/profile-image"
            const val PROFILE_PRIVACY = "api/profile-privacy"
            const val ADD_REVIEW = "api/add_review"

            //home
            const val NOTICE_BOARD = "api/notice-board"
            /**
             * Member and student notice boards are sub-paths under the general notice-board path
             * here, while Urls joins the same words with a hyphen, so the two sets name different
             * addresses.
             */
            const val NOTICE_BOARD_MEMBER = "api/notice-board/member"
            const val NOTICE_BOARD_STUDENT = "api/notice-board/student"

            /**
             * Running, forthcoming and past events each have their own path; the forthcoming list
             * uses the bare events path.
             */
            const val EVENT_RUNNING = "api/events-runing"
            const val EVENT_FORTHCOMING = "api/events"
            const val EVENT_PAST = "api/events-past"
            const val EVENT_DETAILS = "api/events-details"

            //other
            const val MEMBERS = "api/members"
            const val STUDENTS = "api/students"
            const val JOBS = "api/jobs"
            const val JOB_APPLY = "api/job-apply"
            const val JOB_POST = "api/job-post"
            const val JOB_POST_VIEW = "api/job-post/view"
            const val JOB_POST_DELETE = "api/job-post/delete"
            const val GROUP_SCHEME = "api/group-scheme"
            const val GROUP_SCHEME_OFFER = "api/group-scheme-offers"

            //news letter
            const val NEWSLETTER_YEAR = "api/years"
            const val NEWSLETTER_YEAR_DATA = "api/newsletters"

            //for about us
            const val ABOUT_ICAI = "api/about-icai"
            const val CONTACT_US = "api/contact-us"
            const val CHAIRMAN_MESSAGE = "api/chairman-message"
            const val ABOUT_US = "api/about-us"
            const val CONNECT_WITH_US = "api/connect-with-us"
            const val COMMITTEE = "api/committe"
            const val PAST_PPT = "api/ppts-year"
            const val PAST_PPT_DATA = "api/ppts"

            const val GRIEVANCE ="api/grievance"

            //ebook
            const val EBOOK = "api/e-book"
        }
    }

    /**
     * Every entry here is a full address with its scheme, unlike the relative paths in Api.
     */
    class Urls {
        companion object {
            // base url
            const val BASE_URL = "https://icaigurugram.org/"
            /**
             * These asset bases are string templates over a const, so they are still compile-time
             * constants; each ends in a slash so a file name can be appended directly.
             */
            const val IMAGE_COMMITTEE_BASE_URL = "${BASE_URL}public/assets/images/committe/"
            const val IMAGE_COMPANY_BASE_URL = "${BASE_URL}public/assets/images/company/"
            const val IMAGE_COMPANY_OFFERS_BASE_URL = "${BASE_URL}public/assets/images/company/offer/"
            const val IMAGE_EVENT_BASE_URL = "${BASE_URL}public/assets/images/events/"
            const val IMAGE_NEWSLETTER_BASE_URL = "${BASE_URL}public/assets/images/newsletter/"
            const val IMAGE_PROFILE_BASE_URL = "${BASE_URL}public/assets/images/profile/"
            const val EBOOK_BASE_URL = "${BASE_URL}public/assets/images/ebooks/"

            /**
             * These endpoint addresses are built on BASE_URL, so changing the host there moves
             * them together with the asset bases above; the entries under the later headings are
             * fixed external addresses that BASE_URL does not affect.
             */
            const val NEWS = "${BASE_URL}api/news"
            const val NEWSLETTER = "${BASE_URL}api/newsletters"
            const val EVENT_BOOKING = "${BASE_URL}api/event-booking"
            const val PAY_FEE = "${BASE_URL}api/pay-fee"
            const val JOB_POST = "${BASE_URL}api/job-post"
            const val NOTICE_BOARD = "${BASE_URL}api/notice-board"
            const val NOTICE_BOARD_MEMBER = "${BASE_URL}api/notice-board-member"
            const val NOTICE_BOARD_STUDENT = "${BASE_URL}api/notice-board-student"
            const val QUALIFIED = "${BASE_URL}api/qualified"
            const val PAST_COMMITTE = "${BASE_URL}api/past-committe"
            const val GRIEVANCE = "${BASE_URL}api/grievance"

            //other links
            const val MEMBER_CPE = "https://www.cpeicai.org/"
            const val STUDENT__OP_MCS_ITT_ADVITT = "https://www.icaionlineregistration.org/"
            const val GURUGRAM_LIBRARY = "https://readingroom.icai.org/login"

            // ICAI related links
            const val Registration_Form_for_Study_Group_2020 = "http://icaigurgaon.org/Image/1903.pdf"
            const val NIRC_of_ICAI = "http://www.nirc-icai.org/"
            const val All_in_One_accounting_software = "https://www.icai.org/post.html?post_id=16295"
            const val CORDL_Practice_Management_software_for_the_CA_Firms = "https://www.icai.org/post.html?post_id=16302"
            const val Eff_Factor_Software_Practitioners_CA_Firms = "https://www.icai.org/post.html?post_id=16303"
            const val GST_Annual_Return_Software_for_Members_in_Practice_CA_Firms = "https://resource.cdn.icai.org/58288ccbmp47546.pdf"
            const val Practice_Management_Software_for_members_in_practice_CA_Firms_of_ICAI = "https://www.icai.org/new_post.html?post_id=15286"
            const val Tally_Accounting_software_Practitioners_CA_Firms = "https://cmpbenefits.icai.org/tally-Software-Solutions/"
            const val Tax_Cloud_software_A_web_based_ITR_TDS_Return_Preparation = "https://www.icai.org/post.html?post_id=14916"
            const val XBRL_software_Practitioners_CA_Firms = "https://resource.cdn.icai.org/58289ccbmp47547.pdf"

            // Insurance Schemes
            const val Claim_Term_Insurance_LIC = "https://www.icai.org/post.html?post_id=15865"
            const val House_Holder_Insurance_at_special_premium = "https://www.icai.org/post.html?post_id=15430"
            const val LIC_Term_Insurance = "https://www.icai.org/post.html?post_id=15416"
            const val Master_Policy_Term_Insurance_LIC = "https://www.icai.org/post.html?post_id=15677"
            const val Medanta_The_Medicity = "https://www.icai.org/new_post.html?post_id=15286"
            const val Motor_Vehicle_Insurance_at_special_premium = "https://www.icai.org/post.html?post_id=12760"
            const val Office_Protection_Shield_Insurance_scheme_at_special_premium = "https://www.icai.org/post.html?post_id=10097"
            const val Personal_Accident_Insurance_at_special_premium = "https://www.icai.org/post.html?post_id=15431"
            const val Professional_Indemnity_Insurance_scheme_at_special_premium = "https://www.icai.org/post.html?post_id=14924"
            const val Quick_Heal_Total_Security_antivirus_software_for_PC_at_Special_price = "https://www.icai.org/post.html?post_id=11505"

            //Usefull links
            const val Income_Tax_2020 = "https://www.incometaxindiaefiling.gov.in/home"
            const val MCA_2020 = "http://mca.gov.in/"
            const val SEBI = "https://www.sebi.gov.in/"
            const val Central_Excise_Custom = "http://www.cbic.gov.in/"
            const val Service_Tax_Group = "http://www.cbic.gov.in/"
            const val RBI = "https://www.rbi.org.in/home.aspx"
            const val NSDL = "https://www.tin-nsdl.com/"
        }
    }

    class Notification {
        //for comparing received data.. follow, like and comment.
        class Type {
            companion object {
                const val FOLLOW = "Follow"
                const val LIKE = "Like"
                const val COMMENT = "Comment"
                const val SHARE = "Share"
                const val REQUESTED = "Requested"
                const val ACCEPTED = "accepted"
                const val MSG = "msg"
                const val INVITE = "invite"
            }
        }

        companion object {
            /**
             * Built the same way as the user preference keys, this evaluates to
             * "Notification_unread_count".
             */
            val UNREAD_COUNT = Notification::class.java.simpleName+"_unread_count"
        }
    }

    class Permission
    {
        companion object {
            const val READ_CONTACT = 101
        }
    }
}
